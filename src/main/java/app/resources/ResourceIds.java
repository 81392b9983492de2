/*
 * Holds shared lookup tables of integer ids in two kinds of field: int arrays, each listing a set
 * of ids, and int constants used as positions into those arrays, so a caller picks an array and
 * reads one entry at a chosen position. There are no methods, no instances in use and no call
 * order to keep; the arrays are built once, when the class is first initialized, and every reader
 * then shares those same array objects. The int fields are compile-time constants, so the compiler
 * copies their values into calling code, and reading only them does not initialize the class. A
 * position means something only together with the array it was chosen for, because the same id
 * often sits at different positions in different arrays.
 */
package app.resources;

/**
 * Attribute id arrays for styled resources and the indices into those arrays.
 */
public abstract class ResourceIds {
    /**
     * Lists 29 ids in ascending order, so valid positions run from 0 to 28, and any larger
     * position read against a throws ArrayIndexOutOfBoundsException. The final modifier fixes only
     * the reference: every caller shares this one array object, so a write into its elements
     * through any caller would be seen by all others. Treat the contents as read-only. Id
     * 2130969048 is a[12] here but k[3] and A2[0], which shows why a position cannot be reused
     * across arrays.
     */
    public static final int[] a = {2130968664, 2130968671, 2130968672, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968985, 2130969013, 2130969014, 2130969048, 2130969189, 2130969197, 2130969205, 2130969206, 2130969210, 2130969231, 2130969256, 2130969383, 2130969517, 2130969578, 2130969599, 2130969600, 2130969790, 2130969794, 2130969947, 2130969961};
    /**
     * Has a single entry, so 0 is its only valid position. Its id 16842931 also sits at position 0
     * of x2, w3 and V5, so reading position 0 gives the same id from any of these four arrays,
     * while any other position in b throws.
     */
    public static final int[] b = {16842931};
    /**
     * Holds one id, 16842931's neighbour 16843071, which is also e1[0] and s2[11]. A constant of
     * 11 therefore reads this id only from s2, and one of 0 reads it from c and e1 alike.
     */
    public static final int[] c = {16843071};
    /**
     * Is empty: its length is 0, so every position, including 0, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times. z further down is also
     * empty but is a separate object, so d == z is false even though Arrays.equals(d, z) is true.
     */
    public static final int[] d = new int[0];
    /**
     * Holds 6 ids whose first two match a[0] and a[1], so positions 0 and 1 read the same ids from
     * a and e. From position 2 on they part: e[2] is 2130968853 while a[2] is 2130968672, and
     * 2130969189 is e[3] but a[13]. A constant of 3 therefore reads different ids from the two
     * arrays without any exception.
     */
    public static final int[] e = {2130968664, 2130968671, 2130968853, 2130969189, 2130969794, 2130969961};
    /**
     * Holds two ids, so only positions 0 and 1 are valid.
     */
    public static final int[] f = {2130969079, 2130969238};
    /**
     * Holds 8 ids at positions 0 to 7. Its first id, 16842994, is also at position 1 of both G7
     * and ga, so the same id needs position 0 here and position 1 there.
     */
    public static final int[] g = {16842994, 2130968745, 2130968748, 2130969372, 2130969373, 2130969512, 2130969689, 2130969722};
    /**
     * Holds exactly the same six ids in the same order as B7, but as a separate array object: h ==
     * B7 is false while Arrays.equals(h, B7) is true. An edit to one leaves the other unchanged.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Id 16843161 appears here at position 1, at position 0 of j and as the only entry of C7. A
     * caller looking for that id must use 1 with i but 0 with j or C7.
     */
    public static final int[] i = {16842960, 16843161};
    /**
     * Holds 4 ids at positions 0 to 3. The last three are consecutive numbers, but only their
     * order within this array decides which position reaches which id.
     */
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * Holds 9 ids at positions 0 to 8. It shares its first id, 16842964, with J3[0] and ea[0], so
     * position 0 reads the same id from all three arrays, while position 1 already differs between
     * them.
     */
    public static final int[] k = {16842964, 16843919, 16844096, 2130969048, 2130969080, 2130969361, 2130969362, 2130969363, 2130969780};
    /**
     * From here down to z9 every field is an int position, declared in name order rather than by
     * value or by the array it serves, with uppercase names before lowercase ones and G before G0.
     * Neighbouring lines therefore need not belong together: G = 0 is followed by G0 = 1 and then
     * G1 = 23. Each is a compile-time constant whose value the compiler copies into callers, so a
     * changed value here only takes effect in code that is recompiled.
     */
    public static final int A1 = 17;
    public static final int A4 = 6;
    public static final int A5 = 2;
    public static final int A6 = 33;
    public static final int A8 = 0;
    /**
     * Position 52 is in range only for arrays with at least 53 entries. Against a short array such
     * as a (29 entries) or k (9 entries) it throws ArrayIndexOutOfBoundsException.
     */
    public static final int A9 = 52;
    public static final int B0 = 0;
    public static final int B1 = 18;
    public static final int B4 = 7;
    public static final int B5 = 3;
    public static final int B6 = 34;
    public static final int B8 = 1;
    public static final int B9 = 53;
    public static final int C0 = 1;
    public static final int C1 = 19;
    public static final int C3 = 0;
    public static final int C4 = 8;
    public static final int C5 = 4;
    public static final int C6 = 35;
    public static final int C8 = 2;
    public static final int C9 = 54;
    public static final int D0 = 2;
    public static final int D1 = 20;
    public static final int D2 = 0;
    public static final int D3 = 1;
    public static final int D4 = 9;
    public static final int D8 = 3;
    public static final int D9 = 55;
    public static final int E1 = 21;
    public static final int E2 = 1;
    public static final int E3 = 2;
    public static final int E5 = 0;
    public static final int E8 = 4;
    public static final int E9 = 56;
    public static final int F0 = 0;
    public static final int F1 = 22;
    public static final int F3 = 3;
    public static final int F5 = 1;
    public static final int F8 = 5;
    public static final int F9 = 57;
    /**
     * G through Z climb one step at a time, from G = 0 through H = 1 to Z = 19, so these twenty
     * names cover positions 0 to 19 with no gap and no repeat among themselves.
     */
    public static final int G = 0;
    public static final int G0 = 1;
    public static final int G1 = 23;
    public static final int G2 = 0;
    public static final int G3 = 4;
    public static final int G4 = 0;
    public static final int G5 = 2;
    public static final int G8 = 6;
    public static final int G9 = 58;
    public static final int H = 1;
    public static final int H0 = 2;
    public static final int H1 = 24;
    public static final int H2 = 1;
    public static final int H3 = 5;
    public static final int H4 = 1;
    public static final int H5 = 3;
    public static final int H8 = 7;
    public static final int H9 = 59;
    public static final int I = 2;
    public static final int I0 = 3;
    public static final int I1 = 25;
    public static final int I2 = 2;
    public static final int I3 = 6;
    public static final int I4 = 2;
    public static final int I5 = 4;
    public static final int I7 = 0;
    public static final int I8 = 8;
    public static final int I9 = 60;
    public static final int J = 3;
    public static final int J0 = 4;
    public static final int J1 = 26;
    public static final int J2 = 3;
    public static final int J4 = 3;
    public static final int J5 = 5;
    /**
     * J6 is 0, and so are N6, P6, R6 and V6, each standing alone without a following 1 under the
     * same suffix until W6. A value of 0 is in range for every array in this class except the
     * empty d and z, where it throws.
     */
    public static final int J6 = 0;
    public static final int J7 = 1;
    public static final int J8 = 9;
    public static final int J9 = 61;
    public static final int K = 4;
    public static final int K0 = 5;
    public static final int K1 = 27;
    public static final int K2 = 4;
    public static final int K3 = 0;
    public static final int K4 = 4;
    public static final int K5 = 6;
    public static final int K7 = 2;
    public static final int K8 = 10;
    /**
     * The names ending in 9 climb by one from a9 = 26 through z9 = 51 and on from A9 = 52 to J9 =
     * 61. K9 then jumps to 64, and no name ending in 9 holds 62 or 63, so those two positions have
     * no name here. A value of 64 fits only an array of at least 65 entries.
     */
    public static final int K9 = 64;
    public static final int L = 5;
    public static final int L0 = 6;
    public static final int L1 = 28;
    public static final int L2 = 5;
    public static final int L3 = 1;
    public static final int L4 = 6;
    public static final int L5 = 7;
    public static final int L7 = 3;
    public static final int L8 = 11;
    public static final int L9 = 65;
    public static final int M = 6;
    public static final int M0 = 7;
    public static final int M1 = 29;
    public static final int M2 = 6;
    public static final int M3 = 2;
    public static final int M4 = 7;
    public static final int M5 = 8;
    public static final int M7 = 4;
    public static final int M8 = 12;
    public static final int M9 = 66;
    public static final int N = 7;
    public static final int N0 = 8;
    public static final int N1 = 30;
    public static final int N2 = 7;
    public static final int N3 = 3;
    public static final int N4 = 8;
    public static final int N5 = 9;
    public static final int N6 = 0;
    public static final int N7 = 5;
    public static final int N8 = 13;
    public static final int N9 = 67;
    public static final int O = 8;
    public static final int O0 = 9;
    public static final int O1 = 31;
    public static final int O2 = 8;
    public static final int O3 = 4;
    public static final int O4 = 9;
    public static final int O5 = 10;
    public static final int O7 = 6;
    public static final int O8 = 14;
    public static final int O9 = 68;
    public static final int P = 9;
    public static final int P0 = 10;
    public static final int P1 = 32;
    public static final int P2 = 9;
    public static final int P3 = 5;
    public static final int P4 = 10;
    public static final int P5 = 11;
    public static final int P6 = 0;
    public static final int P7 = 7;
    public static final int P8 = 15;
    public static final int P9 = 69;
    public static final int Q = 10;
    public static final int Q0 = 11;
    public static final int Q1 = 33;
    public static final int Q2 = 10;
    public static final int Q3 = 6;
    public static final int Q5 = 12;
    public static final int Q7 = 8;
    public static final int Q8 = 16;
    public static final int Q9 = 70;
    public static final int R = 11;
    public static final int R0 = 12;
    public static final int R1 = 34;
    public static final int R2 = 11;
    public static final int R3 = 7;
    public static final int R5 = 13;
    public static final int R6 = 0;
    public static final int R7 = 9;
    public static final int R8 = 17;
    public static final int R9 = 71;
    public static final int S = 12;
    public static final int S0 = 13;
    public static final int S1 = 35;
    public static final int S2 = 12;
    public static final int S3 = 8;
    public static final int S5 = 14;
    public static final int S7 = 10;
    public static final int S8 = 18;
    public static final int S9 = 72;
    public static final int T = 13;
    public static final int T0 = 14;
    public static final int T1 = 36;
    /**
     * T2 jumps from S2's 12 to 15, and no name ending in 2 holds 13 or 14. Code that needs either
     * of those positions has no constant for it here.
     */
    public static final int T2 = 15;
    public static final int T3 = 9;
    public static final int T4 = 0;
    public static final int T5 = 15;
    public static final int T7 = 11;
    public static final int T8 = 19;
    public static final int T9 = 73;
    public static final int U = 14;
    public static final int U0 = 15;
    public static final int U1 = 37;
    public static final int U2 = 16;
    public static final int U3 = 10;
    public static final int U4 = 1;
    public static final int U7 = 12;
    public static final int U8 = 20;
    public static final int V = 15;
    public static final int V0 = 16;
    /**
     * The names ending in 1 climb from A1 = 17 to U1 = 37, then V1 skips to 39, and none of them
     * holds 38. Other names ending in 1 restart lower, such as Z1 = 0 and a1 = 21.
     */
    public static final int V1 = 39;
    public static final int V3 = 11;
    public static final int V6 = 0;
    public static final int V7 = 13;
    public static final int V8 = 21;
    /**
     * V9 follows T9 = 73 in file order but starts its own count: V9, W9 and X9 are 0, 1 and 2. U9
     * is an array, not an int, so nothing numeric sits between T9 and V9.
     */
    public static final int V9 = 0;
    public static final int W = 16;
    public static final int W0 = 17;
    public static final int W1 = 40;
    public static final int W2 = 0;
    public static final int W3 = 12;
    public static final int W4 = 0;
    public static final int W5 = 1;
    public static final int W6 = 1;
    public static final int W7 = 14;
    public static final int W8 = 22;
    public static final int W9 = 1;
    public static final int X = 17;
    public static final int X0 = 18;
    public static final int X1 = 41;
    public static final int X3 = 13;
    public static final int X4 = 1;
    public static final int X5 = 2;
    public static final int X6 = 2;
    public static final int X7 = 15;
    public static final int X8 = 23;
    public static final int X9 = 2;
    public static final int Y = 18;
    public static final int Y0 = 19;
    public static final int Y2 = 0;
    public static final int Y3 = 14;
    public static final int Y5 = 3;
    public static final int Y6 = 3;
    public static final int Y7 = 16;
    public static final int Y8 = 24;
    public static final int Z = 19;
    public static final int Z0 = 20;
    public static final int Z1 = 0;
    public static final int Z2 = 1;
    public static final int Z3 = 15;
    public static final int Z5 = 4;
    public static final int Z6 = 4;
    public static final int Z7 = 17;
    public static final int Z8 = 25;
    /**
     * a0 holds 20, the same value as Z0 above it. Equal values under different names are common in
     * this class, and each still means only a position in whatever array its caller pairs it with.
     */
    public static final int a0 = 20;
    public static final int a1 = 21;
    public static final int a2 = 1;
    public static final int a4 = 16;
    public static final int a5 = 0;
    public static final int a6 = 5;
    public static final int a7 = 5;
    public static final int a8 = 18;
    public static final int a9 = 26;
    public static final int b0 = 21;
    public static final int b1 = 23;
    public static final int b2 = 2;
    public static final int b4 = 19;
    public static final int b5 = 1;
    public static final int b6 = 6;
    public static final int b7 = 6;
    public static final int b8 = 19;
    public static final int b9 = 27;
    public static final int c0 = 22;
    public static final int c2 = 3;
    public static final int c4 = 20;
    public static final int c5 = 2;
    public static final int c6 = 7;
    public static final int c7 = 7;
    public static final int c8 = 20;
    public static final int c9 = 28;
    public static final int d0 = 23;
    public static final int d2 = 4;
    public static final int d3 = 0;
    public static final int d4 = 21;
    public static final int d6 = 8;
    public static final int d7 = 8;
    public static final int d8 = 21;
    public static final int d9 = 29;
    public static final int e0 = 24;
    public static final int e2 = 5;
    public static final int e3 = 1;
    public static final int e5 = 0;
    public static final int e6 = 9;
    public static final int e7 = 9;
    public static final int e8 = 22;
    public static final int e9 = 30;
    public static final int f0 = 25;
    public static final int f2 = 6;
    public static final int f3 = 2;
    public static final int f4 = 0;
    public static final int f5 = 1;
    public static final int f6 = 10;
    public static final int f8 = 23;
    public static final int f9 = 31;
    public static final int g0 = 26;
    public static final int g1 = 0;
    public static final int g4 = 1;
    public static final int g5 = 2;
    public static final int g6 = 11;
    public static final int g8 = 24;
    public static final int g9 = 32;
    public static final int h4 = 2;
    public static final int h6 = 12;
    public static final int h7 = 2;
    public static final int h8 = 25;
    public static final int h9 = 33;
    public static final int i2 = 0;
    public static final int i4 = 3;
    public static final int i6 = 13;
    public static final int i7 = 3;
    public static final int i8 = 26;
    public static final int i9 = 34;
    public static final int j0 = 0;
    public static final int j1 = 0;
    public static final int j2 = 1;
    public static final int j5 = 0;
    public static final int j6 = 14;
    public static final int j7 = 4;
    public static final int j9 = 35;
    public static final int k0 = 1;
    public static final int k1 = 1;
    public static final int k4 = 1;
    public static final int k5 = 1;
    public static final int k6 = 15;
    public static final int k7 = 5;
    public static final int k8 = 0;
    public static final int k9 = 36;
    /**
     * l through t count from 0 to 8 (l, m, n, o, p, q, r, s, t), and w, x, y count from 0 to 2.
     * The single letters a to k, u, v and z, like uppercase A to F, are arrays instead, so a
     * one-letter name alone does not show whether it is an array or a position.
     */
    public static final int l = 0;
    public static final int l0 = 2;
    public static final int l1 = 2;
    public static final int l2 = 0;
    public static final int l4 = 2;
    public static final int l5 = 2;
    public static final int l6 = 16;
    public static final int l7 = 6;
    public static final int l8 = 1;
    public static final int l9 = 37;
    public static final int m = 1;
    public static final int m0 = 3;
    public static final int m1 = 3;
    public static final int m2 = 1;
    public static final int m3 = 3;
    public static final int m4 = 3;
    public static final int m5 = 3;
    public static final int m6 = 17;
    public static final int m8 = 2;
    public static final int m9 = 38;
    public static final int n = 2;
    public static final int n0 = 4;
    public static final int n1 = 4;
    public static final int n2 = 2;
    public static final int n3 = 4;
    public static final int n4 = 4;
    public static final int n5 = 4;
    public static final int n6 = 18;
    public static final int n8 = 3;
    public static final int n9 = 39;
    public static final int o = 3;
    public static final int o0 = 5;
    public static final int o1 = 5;
    public static final int o3 = 5;
    public static final int o4 = 5;
    public static final int o6 = 19;
    public static final int o8 = 4;
    public static final int o9 = 40;
    public static final int p = 4;
    public static final int p0 = 6;
    public static final int p1 = 6;
    public static final int p4 = 7;
    public static final int p6 = 20;
    public static final int p7 = 0;
    public static final int p8 = 5;
    public static final int p9 = 41;
    public static final int q = 5;
    public static final int q0 = 7;
    public static final int q1 = 7;
    public static final int q4 = 8;
    public static final int q6 = 21;
    public static final int q7 = 1;
    public static final int q8 = 6;
    public static final int q9 = 42;
    public static final int r = 6;
    public static final int r0 = 8;
    public static final int r1 = 8;
    public static final int r4 = 9;
    public static final int r6 = 22;
    public static final int r7 = 2;
    public static final int r8 = 7;
    public static final int r9 = 43;
    public static final int s = 7;
    public static final int s0 = 9;
    public static final int s1 = 9;
    public static final int s4 = 10;
    public static final int s6 = 23;
    public static final int s7 = 3;
    public static final int s8 = 8;
    public static final int s9 = 44;
    public static final int t = 8;
    public static final int t0 = 10;
    public static final int t1 = 10;
    public static final int t6 = 24;
    public static final int t7 = 4;
    public static final int t8 = 9;
    public static final int t9 = 45;
    public static final int u0 = 11;
    public static final int u1 = 11;
    public static final int u4 = 0;
    public static final int u6 = 25;
    public static final int u7 = 5;
    public static final int u8 = 10;
    public static final int u9 = 46;
    public static final int v0 = 12;
    public static final int v1 = 12;
    public static final int v4 = 1;
    public static final int v6 = 26;
    public static final int v7 = 6;
    public static final int v8 = 12;
    public static final int v9 = 47;
    public static final int w = 0;
    public static final int w0 = 13;
    public static final int w1 = 13;
    public static final int w4 = 2;
    public static final int w6 = 27;
    public static final int w7 = 7;
    public static final int w8 = 14;
    public static final int w9 = 48;
    public static final int x = 1;
    public static final int x0 = 14;
    public static final int x1 = 14;
    public static final int x4 = 3;
    public static final int x6 = 28;
    public static final int x7 = 8;
    public static final int x9 = 49;
    public static final int y = 2;
    public static final int y0 = 15;
    public static final int y1 = 15;
    public static final int y4 = 4;
    public static final int y5 = 0;
    /**
     * y6 jumps from x6's 28 to 31, and no name ending in 6 holds 29 or 30. The count then goes on
     * through z6 = 32 to A6 = 33 and B6 = 34 in value, though A6 sits far above in file order.
     */
    public static final int y6 = 31;
    public static final int y7 = 9;
    public static final int y8 = 0;
    public static final int y9 = 50;
    public static final int z0 = 16;
    public static final int z1 = 16;
    public static final int z4 = 5;
    public static final int z5 = 1;
    public static final int z6 = 32;
    public static final int z9 = 51;
    /**
     * u is an int[] while u0, u1, u4 and the like are plain ints. Because Java checks types at
     * compile time, writing a[u] where a[u0] was meant fails to compile instead of reading a wrong
     * entry. u holds 4 ids at positions 0 to 3.
     */
    public static final int[] u = {2130969771, 2130969772, 2130969776, 2130969777};
    public static final int[] v = {2130969357, 2130969358, 2130969359};
    /**
     * Empty like d: its length is 0, every position throws ArrayIndexOutOfBoundsException, and a
     * loop over it does nothing.
     */
    public static final int[] z = new int[0];
    public static final int[] A = {16843033, 2130969758, 2130969943, 2130969945};
    public static final int[] B = {16843074, 2130969936, 2130969937, 2130969938};
    /**
     * Holds 7 ids. Its first id, 16842804, also opens D, i1, S6, T6, U9, Z9 and d5, so position 0
     * reads that same id from each of them, while position 1 differs from array to array.
     */
    public static final int[] C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 22 ids at positions 0 to 21. Its last ids 2130969152, 2130969161, 2130969848 and
     * 2130969904 also end j8, but here they sit at 16, 17, 20 and 21 and there at 12, 13, 14 and
     * 15. A position taken from one array therefore misses in the other.
     */
    public static final int[] D = {16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969026, 2130969027, 2130969028, 2130969029, 2130969031, 2130969032, 2130969033, 2130969034, 2130969052, 2130969116, 2130969152, 2130969161, 2130969286, 2130969365, 2130969848, 2130969904};
    /**
     * A long array, so large positions such as K9 = 64 fall within its range while they throw
     * against short arrays like a, e or k. Inserting or removing an id here moves every later id
     * to a new position, and constants chosen for the old layout would then read a neighbouring id
     * without any error.
     */
    public static final int[] E = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616, 2130968625, 2130968626, 2130968627, 2130968628, 2130968654, 2130968714, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968750, 2130968751, 2130968794, 2130968805, 2130968866, 2130968867, 2130968868, 2130968870, 2130968871, 2130968872, 2130968873, 2130968898, 2130968900, 2130968922, 2130968953, 2130969004, 2130969009, 2130969010, 2130969016, 2130969021, 2130969039, 2130969040, 2130969044, 2130969045, 2130969047, 2130969205, 2130969224, 2130969368, 2130969369, 2130969370, 2130969371, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969548, 2130969549, 2130969550, 2130969577, 2130969579, 2130969609, 2130969612, 2130969613, 2130969614, 2130969652, 2130969659, 2130969661, 2130969662, 2130969733, 2130969734, 2130969810, 2130969871, 2130969873, 2130969874, 2130969875, 2130969877, 2130969878, 2130969879, 2130969880, 2130969892, 2130969893, 2130969964, 2130969965, 2130969967, 2130969968, 2130970013, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047};
    public static final int[] F = {2130968652, 2130968665, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130969207, 2130969208, 2130969285, 2130969442, 2130969446, 2130969525, 2130969527, 2130970011, 2130970012};
    /**
     * h0 is an array while H0 is the int 2. Java names are case-sensitive, so the two never clash
     * in code, but they differ only in letter case when read.
     */
    public static final int[] h0 = {16843065, 2130969194, 2130969232, 2130969237, 2130969456, 2130969680, 2130969682, 2130969978, 2130969981, 2130969988};
    public static final int[] i0 = {2130968623, 2130968673, 2130969048, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969198, 2130969451, 2130969516, 2130969540, 2130969542, 2130969543, 2130969624};
    public static final int[] A0 = {16843072, 2130968928, 2130969250, 2130969666, 2130969674};
    /**
     * E0 and g7 agree on their first five ids, so positions 0 to 4 read the same id from either
     * array. At position 5 they part: E0[5] is 2130968701 while g7[5] is 2130968956.
     */
    public static final int[] E0 = {16843039, 16843040, 16843840, 2130968673, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969171, 2130969388, 2130969389, 2130969390, 2130969540, 2130969542, 2130969543, 2130969547, 2130969666, 2130969674, 2130969679};
    public static final int[] c1 = {2130968632};
    public static final int[] d1 = {2130969608, 2130969677};
    public static final int[] e1 = {16843071, 16843072, 2130968755, 2130968756, 2130968757, 2130968759, 2130968760, 2130968761, 2130968944, 2130968945, 2130968947, 2130968948, 2130968950};
    public static final int[] f1 = {2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773};
    public static final int[] h1 = {16843016, 2130968791, 2130968792, 2130968793};
    public static final int[] i1 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968797, 2130968798, 2130968802, 2130968803, 2130968806, 2130968807, 2130968808, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968821, 2130968822, 2130968823, 2130968825, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130969066, 2130969195, 2130969211, 2130969216, 2130969632, 2130969666, 2130969674, 2130969685, 2130969894, 2130969909};
    /**
     * Holds 7 ids and shares 2130969663 and 2130969725 with e4. Here they are Y1[4] and Y1[6], but
     * in e4 they are e4[2] and e4[3], so the same id needs a different position in each array.
     */
    public static final int[] Y1 = {2130968796, 2130968817, 2130968818, 2130968819, 2130969663, 2130969723, 2130969725};
    public static final int[] g2 = {2130969233, 2130969235, 2130969236};
    public static final int[] h2 = {2130968841, 2130968844};
    public static final int[] k2 = {2130968842, 2130969419, 2130969664};
    public static final int[] o2 = {2130968857, 2130968858, 2130968859, 2130968951, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969097, 2130969163, 2130969445, 2130969641, 2130969643, 2130969781, 2130969947, 2130969949, 2130969950, 2130969957, 2130969960, 2130969963};
    public static final int[] p2 = {2130969295, 2130969296};
    public static final int[] q2 = {16843173, 16843551, 16844359, 2130968633, 2130969281};
    public static final int[] r2 = {16843015, 2130968742, 2130968752, 2130968753};
    /**
     * s2 and v2 agree on their first 13 ids (positions 0 to 12). v2 then inserts 16843189 and
     * 16843190, so 16843551 is s2[13] but v2[15]. Every later shared id is offset by at least two,
     * which means a position chosen for one of the two arrays reads a different id from the other.
     */
    public static final int[] s2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968640, 2130968695, 2130968696, 2130968697, 2130968775, 2130968933, 2130968934, 2130969025, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969185, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969360, 2130969506, 2130969507, 2130969556, 2130969565, 2130969575, 2130969603, 2130969604, 2130969605, 2130969991, 2130969993, 2130969995, 2130970018};
    /**
     * Differs from s2 as early as position 1: both begin with 16842948, but t2[1] is 16842965
     * while s2[1] is 16842960.
     */
    public static final int[] t2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968695, 2130968696, 2130968697, 2130968775, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968930, 2130968933, 2130968934, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969185, 2130969289, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969356, 2130969360};
    public static final int[] u2 = {2130968936, 2130969570};
    public static final int[] v2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968640, 2130968695, 2130968696, 2130968697, 2130968775, 2130968929, 2130968933, 2130968934, 2130969003, 2130969025, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969185, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969360, 2130969506, 2130969507, 2130969556, 2130969565, 2130969575, 2130969605, 2130969769, 2130969993, 2130969995};
    public static final int[] w2 = {2130969280, 2130969779};
    public static final int[] x2 = {16842931, 2130969292, 2130969293, 2130969294, 2130969343, 2130969353, 2130969354};
    public static final int[] y2 = {2130968651, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968986, 2130968987, 2130968988, 2130969453};
    public static final int[] z2 = {2130968648, 2130968649, 2130968692, 2130968865, 2130969030, 2130969170, 2130969732, 2130969915};
    /**
     * Holds a single id, 2130969048, read at position 0. The same id is B2[1] and a[12].
     */
    public static final int[] A2 = {2130969048};
    public static final int[] B2 = {2130968856, 2130969048, 2130969090, 2130969091, 2130969195, 2130969685, 2130969699};
    public static final int[] C2 = {2130968698, 2130968699};
    public static final int[] F2 = {16842766, 2130968673, 2130968674, 2130968713, 2130969048, 2130969066, 2130969105, 2130969106, 2130969195, 2130969209, 2130969444, 2130969595, 2130969632, 2130969666, 2130969674, 2130969685, 2130970004};
    /**
     * Holds one id, the same one found at C2[0]. Position 0 reads it from either array, but only
     * C2 also has a position 1.
     */
    public static final int[] V2 = {2130968698};
    public static final int[] X2 = {2130969267, 2130969366};
    public static final int[] a3 = {2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159};
    public static final int[] b3 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969151, 2130969160, 2130969161, 2130969162, 2130970000};
    public static final int[] c3 = {16843017, 16843264, 2130969165};
    /**
     * h3 is g3 with its middle id removed, so both agree at position 0 but differ at position 1:
     * g3[1] is 16842960 and h3[1] is 16842961. Position 2 exists only in g3.
     */
    public static final int[] g3 = {16842755, 16842960, 16842961};
    public static final int[] h3 = {16842755, 16842961};
    public static final int[] i3 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] j3 = {16843173, 16844052};
    public static final int[] k3 = {2130968635, 2130968710, 2130968734, 2130968952, 2130968974, 2130969225, 2130969226, 2130969227, 2130969228, 2130969538, 2130969635, 2130969637, 2130969638, 2130970021};
    public static final int[] l3 = {2130969388, 2130969389, 2130969390, 2130969540, 2130969542, 2130969543, 2130969545, 2130969547};
    /**
     * Holds 19 ids. It starts like q3 with 16843551 but already differs at position 1, where p3
     * has 16843552 and q3 has 16843554.
     */
    public static final int[] p3 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969167, 2130969506, 2130969508, 2130969991, 2130969993, 2130969995};
    /**
     * q3 and s3 both have 21 entries and share their first 16 ids (positions 0 to 15), so a
     * constant chosen for one still stays in range for the other.
     */
    public static final int[] q3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969167, 2130969506, 2130969508, 2130969993, 2130969995, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027};
    public static final int[] r3 = {2130968978, 2130969025, 2130969167, 2130969278, 2130969508, 2130969556, 2130969559, 2130969560, 2130969561, 2130969562, 2130969726, 2130969993};
    /**
     * From position 16 the two arrays diverge by one id: s3[16] is 2130970022 while q3[16] is
     * 2130970023. Pairing a constant with the wrong one of these two arrays yields a plausible but
     * different id and raises no exception.
     */
    public static final int[] s3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969167, 2130969506, 2130969508, 2130969993, 2130969995, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026};
    public static final int[] t3 = {2130969167, 2130969508, 2130969509, 2130969510, 2130969528, 2130969530, 2130969531, 2130969997, 2130969998, 2130969999, 2130970015, 2130970016, 2130970017};
    public static final int[] u3 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968695, 2130968696, 2130968697, 2130968775, 2130968933, 2130968934, 2130969185, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969360, 2130969443, 2130969448, 2130969455, 2130969459};
    public static final int[] v3 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969014, 2130969019, 2130969449, 2130969683};
    public static final int[] w3 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] x3 = {2130969230, 2130969234, 2130969987};
    public static final int[] y3 = {16843436, 16843437};
    public static final int[] z3 = {2130968666, 2130968667, 2130968668, 2130968669, 2130968673};
    public static final int[] A3 = {2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396};
    public static final int[] B3 = {16843296, 16843916, 2130969038, 2130969718, 2130969719, 2130969720, 2130969721};
    public static final int[] J3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673, 2130968674, 2130968962, 2130969048, 2130969210, 2130969212, 2130969213, 2130969214, 2130969217, 2130969218, 2130969632, 2130969666, 2130969674, 2130969782, 2130969783, 2130969962};
    public static final int[] e4 = {16842766, 2130968795, 2130969663, 2130969725};
    public static final int[] j4 = {16843277, 2130968673, 2130968989, 2130968990, 2130968991, 2130968992, 2130969523, 2130969610, 2130970048, 2130970049, 2130970050};
    public static final int[] t4 = {16843191, 16843192, 16843193, 16843194, 2130969248, 2130969260, 2130969261, 2130969268, 2130969269, 2130969274};
    public static final int[] E4 = {16843237, 2130968758, 2130968797, 2130968799, 2130968800, 2130968801, 2130968802, 2130969632, 2130969666, 2130969674, 2130969773, 2130969782, 2130969783};
    public static final int[] F4 = {16843015, 2130968742, 2130968744, 2130968746, 2130968747, 2130968752, 2130968774, 2130968804, 2130969069, 2130969076, 2130970006};
    public static final int[] Q4 = {2130969774, 2130969775};
    public static final int[] R4 = {2130969015, 2130969017, 2130969018, 2130969020, 2130969287};
    public static final int[] S4 = {2130968752, 2130970006};
    /**
     * Holds the pair 2130969666 and 2130969674, which recurs in order inside many other arrays at
     * other positions, for example f7[7] and f7[8], or g7[6] and g7[7]. Only here do they sit at
     * positions 0 and 1.
     */
    public static final int[] V4 = {2130969666, 2130969674};
    public static final int[] Y4 = {2130969920, 2130969921, 2130969922, 2130969923, 2130969982, 2130969983, 2130969984};
    /**
     * Z4 and d5 share the ids at positions 1 and 2 and differ only at position 0, where Z4 has
     * 16843958 and d5 has 16842804.
     */
    public static final int[] Z4 = {16843958, 16844159, 2130969365};
    public static final int[] d5 = {16842804, 16844159, 2130969365};
    public static final int[] h5 = {2130968673, 2130968843, 2130969279};
    public static final int[] i5 = {2130969384, 2130969386, 2130969516, 2130969791, 2130969948};
    public static final int[] o5 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] p5 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968634, 2130968937, 2130969217, 2130969218, 2130969526, 2130969681, 2130969970};
    public static final int[] q5 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969594, 2130969784};
    public static final int[] r5 = {2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465};
    public static final int[] s5 = {2130968637, 2130968640, 2130969025, 2130969505, 2130969507, 2130969556, 2130969603, 2130969604, 2130969605, 2130969993};
    public static final int[] t5 = {2130969529, 2130969532};
    public static final int[] u5 = {2130968644, 2130968975, 2130969289, 2130969466, 2130969506, 2130969686};
    public static final int[] v5 = {2130968993, 2130969290};
    public static final int[] w5 = {2130969845, 2130969846, 2130969847};
    public static final int[] x5 = {16843093, 16843097, 16843173, 2130969387, 2130969666};
    public static final int[] D5 = {2130968614, 2130968673, 2130969048, 2130969246, 2130969247, 2130969252, 2130969253, 2130969257, 2130969258, 2130969259, 2130969271, 2130969272, 2130969273, 2130969274, 2130969284, 2130969450};
    public static final int[] U5 = {2130969188, 2130969255, 2130969452, 2130969540, 2130969545, 2130969547, 2130969666, 2130969674};
    public static final int[] V5 = {16842931, 16842964, 16842973, 16843039, 2130968716, 2130969017, 2130969018, 2130969036, 2130969048, 2130969188, 2130969247, 2130969249, 2130969251, 2130969252, 2130969253, 2130969254, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969270, 2130969272, 2130969274, 2130969275, 2130969450, 2130969666, 2130969674, 2130969785, 2130969786, 2130969787, 2130969788, 2130969971};
    public static final int[] D6 = {2130968840, 2130969844};
    public static final int[] E6 = {2130968653, 2130969022, 2130969023, 2130969024, 2130969364, 2130969439, 2130969447, 2130969511, 2130969521, 2130969534, 2130969634, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969972, 2130969973, 2130969975};
    public static final int[] F6 = {16843126, 16843465, 2130969537};
    public static final int[] G6 = {2130969770};
    public static final int[] H6 = {16842972, 16843551, 2130969331, 2130969506, 2130970018};
    public static final int[] I6 = {2130969419};
    public static final int[] K6 = {2130969457, 2130970010};
    public static final int[] L6 = {2130969539, 2130969546};
    public static final int[] M6 = {16842948, 16842987, 16842993, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969291, 2130969630, 2130969731, 2130969759};
    public static final int[] O6 = {2130969240};
    public static final int[] Q6 = {2130968705};
    public static final int[] S6 = {16842804, 16843087, 16843088, 2130968673, 2130968994, 2130968996, 2130969048, 2130969164, 2130969196, 2130969516, 2130969782, 2130969783, 2130969946};
    public static final int[] T6 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639, 2130968655, 2130968663, 2130968673, 2130968846, 2130968927, 2130968995, 2130969173, 2130969188, 2130969196, 2130969219, 2130969288, 2130969606, 2130969607, 2130969649, 2130969650, 2130969651, 2130969789, 2130969800, 2130970005, 2130970019};
    public static final int[] U6 = {2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967};
    public static final int[] f7 = {2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130969666, 2130969674, 2130969782, 2130969783};
    public static final int[] g7 = {16843039, 16843040, 16843840, 2130968673, 2130968700, 2130968956, 2130969666, 2130969674};
    public static final int[] m7 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969186, 2130969187, 2130969282, 2130969283, 2130969458, 2130969917, 2130969918, 2130969919, 2130969925, 2130969926, 2130969927, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969939, 2130969940, 2130969941, 2130969978, 2130969979, 2130969980, 2130969985, 2130969986, 2130969987};
    public static final int[] n7 = {2130969728, 2130969729, 2130969730};
    public static final int[] o7 = {16843039, 2130968612, 2130968641, 2130968670, 2130968673, 2130968674, 2130969048, 2130969440, 2130969666, 2130969674};
    public static final int[] z7 = {16842930, 16843126, 16843131, 16843362, 2130969578};
    public static final int[] A7 = {16842960, 2130968935};
    /**
     * Same contents as h, as a separate object. Changing one leaves the other as it was.
     */
    public static final int[] B7 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Holds only 16843161, which is i[1] and j[0]. Position 0 here matches j but not i.
     */
    public static final int[] C7 = {16843161};
    public static final int[] D7 = {2130968997};
    public static final int[] E7 = {16843044, 16843045, 16843074, 2130969688, 2130969739, 2130969806, 2130969807, 2130969811, 2130969928, 2130969929, 2130969930, 2130969977, 2130969989, 2130969990};
    /**
     * Holds only 2130970006, read at position 0. The same id is S4[1] and F4[10], the last entry
     * of F4's 11, so its position depends entirely on the array it is read from.
     */
    public static final int[] F7 = {2130970006};
    public static final int[] G7 = {16842754, 16842994, 16843087};
    public static final int[] H7 = {2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969837, 2130969838, 2130969840, 2130969841, 2130969843};
    /**
     * Holds 16 ids at positions 0 to 15. Its last four ids also close D, but at positions 16, 17,
     * 20 and 21 there, as traced at D.
     */
    public static final int[] j8 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969152, 2130969161, 2130969848, 2130969904};
    public static final int[] x8 = {2130969899};
    /**
     * A long array whose first id, 16842766, also opens F2, e4, m7 and o5 and is p5[1]. Large
     * positions such as 64 fit here, while they throw against short arrays.
     */
    public static final int[] z8 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968976, 2130968977, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969077, 2130969078, 2130969081, 2130969190, 2130969191, 2130969192, 2130969193, 2130969201, 2130969202, 2130969203, 2130969204, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969567, 2130969568, 2130969569, 2130969591, 2130969592, 2130969593, 2130969666, 2130969674, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969797, 2130969798, 2130969799};
    public static final int[] U9 = {16842804, 2130969064, 2130969065};
    /**
     * Contains the run 2130968938 to 2130968943 that also appears in a. The run sits at positions
     * 5 to 10 here but at 3 to 8 in a, so each of those ids needs a position two higher in Y9 than
     * in a.
     */
    public static final int[] Y9 = {16842927, 16843072, 2130968743, 2130968854, 2130968855, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130969383, 2130969385, 2130969441, 2130969450, 2130969514, 2130969515, 2130969578, 2130969790, 2130969792, 2130969793, 2130969947, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969958, 2130969959};
    public static final int[] Z9 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673, 2130969684};
    public static final int[] aa = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969991};
    public static final int[] ba = {16842960, 2130968661, 2130968931, 2130968932, 2130969042, 2130969290, 2130969503, 2130969556, 2130969760, 2130969992, 2130969994};
    public static final int[] ca = {2130968935, 2130969620, 2130969621, 2130969622, 2130969623};
    public static final int[] da = {16842752, 16842970, 2130969541, 2130969544, 2130969914};
    public static final int[] ea = {16842964, 2130968673, 2130968674};
    /**
     * Holds one id, 16842948, which also opens s2, t2, v2, u3 and M6 and is v3[1]. Position 0
     * reads it here and in the first five of those arrays, but v3 needs 1.
     */
    public static final int[] fa = {16842948};
    /**
     * Holds 3 ids at positions 0 to 2. ga[0] is 16842960, the same id as i[0], A7[0] and ba[0].
     * ga[1] is 16842994, matching G7[1] and g[0].
     */
    public static final int[] ga = {16842960, 16842994, 16842995};
}

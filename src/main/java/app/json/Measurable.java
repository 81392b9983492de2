/*
 * Requires implementers to report an int size through size().
 */
package app.json;

public interface Measurable {

    int size();
}

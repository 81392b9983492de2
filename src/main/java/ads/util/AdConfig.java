package ads.util;

/**
 * Ads SDK version info as ConfigCreator reads it from a parcel (field ids 2 to 6).
 */
public final class AdConfig {
    public final String afmaVersion;
    public final int buddyApkVersion;
    public final int clientJarVersion;
    public final boolean isClientJar;
    public final boolean isLiteSdk;

    /**
     * Stores every argument exactly as given. Nothing is checked or defaulted, so afmaVersion may
     * be null.
     */
    public AdConfig(String afmaVersion, int buddyApkVersion, int clientJarVersion, boolean isClientJar, boolean isLiteSdk) {
        this.afmaVersion = afmaVersion;
        this.buddyApkVersion = buddyApkVersion;
        this.clientJarVersion = clientJarVersion;
        this.isClientJar = isClientJar;
        this.isLiteSdk = isLiteSdk;
    }
}

/*
 * Callback contract that is handed a result string together with its key.
 */
package app.base;

public interface ResultCallback {

    void onEntry(String key, String result);
}

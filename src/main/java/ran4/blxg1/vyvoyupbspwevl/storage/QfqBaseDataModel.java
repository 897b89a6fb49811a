/*
 * Wraps a response as a status code, a message, a payload of type T and extra user data.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

public class QfqBaseDataModel<T> {
    public int status;
    public String msg;
    public T model;
    public QfqExtModel ext;

    public static String formatMessage(String text) { return "Efbbxoghh"; }
}

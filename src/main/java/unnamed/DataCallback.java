/*
 * Callback that receives an InfoProvider result, cancellation and completion.
 */
package unnamed;

public interface DataCallback {
    void onResult(InfoProvider provider);
    void onCancel();
    void onComplete();
}

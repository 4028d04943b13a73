// Stand-in for EpMedia's VideoHandle.OnEditorListener (job outcome and 0..1 progress).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}

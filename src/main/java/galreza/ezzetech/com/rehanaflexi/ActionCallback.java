package galreza.ezzetech.com.rehanaflexi;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}

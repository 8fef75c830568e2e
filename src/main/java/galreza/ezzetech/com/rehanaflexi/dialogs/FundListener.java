/*
 * Callback that receives the LoginInfo chosen in FundSelectDialog.
 */
package galreza.ezzetech.com.rehanaflexi.dialogs;

import galreza.ezzetech.com.rehanaflexi.model.LoginInfo;

public interface FundListener {
    public void onFundSelected(LoginInfo info);
}

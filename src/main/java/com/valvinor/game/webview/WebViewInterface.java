/*
 * Callbacks GameWebClient calls on its host when a loading URL carries a command, plus the show
 * and hide pair that frames each page load.
 */
package com.valvinor.game.webview;

public interface WebViewInterface {
	void showProgress();

	void hideProgress();

	void closeWebPage();

	void openActivityPage(String url, int issclient);

	void openActivityCharge();

	void openPayPage(String gid);

	void openShopPage(String gid);

	void OnDispatcherCMD(String params);

	void Startphone(String number);

	void OpenCreditPage();
	
	void closeCurrentPanel();
}

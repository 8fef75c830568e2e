/*
 * Search box handler for the history screen. Typing does nothing; a submitted query collapses the
 * search view, drops focus and reloads history filtered by that query.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.support.v7.widget.SearchView;

class HistorySearchListener implements SearchView.OnQueryTextListener {
  final HistoryActivity activity;
  final SearchView searchView;

  HistorySearchListener(HistoryActivity activity, SearchView searchView) {
    this.activity = activity;
    this.searchView = searchView;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    return false;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    searchView.setIconified(true);
    searchView.clearFocus();

    activity.reloadHistory(true, query);
    return true;
  }
}

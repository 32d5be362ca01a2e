/*
 * Contract for a paged tab view: it receives the selected page position and supplies the tab title
 * providers.
 */
package unnamed;

public interface PageSource {
	
	void onPageSelected(int position);
	
	TitleProvider[] getTabs();
}

/*
 * Stores and reads back the selected tab index and contact index, with saves going through a
 * CopyService.
 */
package callbacks;

import elsaren.copyhistory.service.CopyService;

public interface TabStore{
	public void saveTabIndex(int index, CopyService svc);
	public int tabIndex();
	public void saveContactIndex(int index, CopyService svc);
	public int contactIndex();
}

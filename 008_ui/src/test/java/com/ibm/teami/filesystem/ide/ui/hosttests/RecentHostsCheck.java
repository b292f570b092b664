package com.ibm.teami.filesystem.ide.ui.hosttests;

import com.ibm.teami.filesystem.ide.ui.util.DialogSettingsUtil;
import com.ibm.teami.filesystem.ide.ui.util.HostConnectionInfo;

/**
 * The recent-hosts rule the Select Host drop-down rests on: a saved host moves to the front with its new user ID, and
 * the drop-down offers the first five, so the five most recently used hosts.
 */
public class RecentHostsCheck {
	public static boolean run() {
		return Ui.check("recent hosts list", () -> { //$NON-NLS-1$
			String saved = DialogSettingsUtil.getDialogSettings().get(DialogSettingsUtil.IBM_HOST);
			try {
				DialogSettingsUtil.getDialogSettings().put(DialogSettingsUtil.IBM_HOST, ""); //$NON-NLS-1$
				for (int i = 1; i <= 6; i++) {
					DialogSettingsUtil.saveHostConnectionInfo(new HostConnectionInfo("H" + i, "U" + i)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				DialogSettingsUtil.saveHostConnectionInfo(new HostConnectionInfo("H2", "NEW")); //$NON-NLS-1$ //$NON-NLS-2$
				DialogSettingsUtil.saveHostConnectionInfo(new HostConnectionInfo("", "X")); //$NON-NLS-1$ //$NON-NLS-2$
				StringBuilder b = new StringBuilder();
				for (HostConnectionInfo h : DialogSettingsUtil.getAllHostConnectionInfos()) {
					b.append(h.getHostname()).append('|').append(h.getUserId()).append(';');
				}
				Ui.expect(b.toString().equals("H2|NEW;H6|U6;H5|U5;H4|U4;H3|U3;H1|U1;"), b.toString()); //$NON-NLS-1$
			} finally {
				DialogSettingsUtil.getDialogSettings().put(DialogSettingsUtil.IBM_HOST, saved);
			}
		});
	}
}

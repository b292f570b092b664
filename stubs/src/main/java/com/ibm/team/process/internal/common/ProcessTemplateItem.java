/* Stand-in for the team process items a process-definition creator makes: the template itself and its attachments. */
package com.ibm.team.process.internal.common;

import com.ibm.team.process.common.IProcessDefinition;
import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.UUID;

public class ProcessTemplateItem implements IProcessItem {
	private final String name;
	private final IContent content;

	public ProcessTemplateItem(String name, IContent content) {
		this.name = name;
		this.content = content;
	}

	/** For an attachment, its path under the template's attachment folder. */
	public String getName() {
		return name;
	}

	public IContent getContent() {
		return content;
	}

	/** The template: name, summary, specification, state and its description page. */
	public static class Definition extends ProcessTemplateItem implements IProcessDefinition {
		private final String summary;
		private final UUID itemId;
		public IContent specification;
		public IContent state;
		public IContent description;

		public Definition(String name, String summary, UUID itemId) {
			super(name, null);
			this.summary = summary;
			this.itemId = itemId;
		}

		public String getSummary() {
			return summary;
		}

		public UUID getItemId() {
			return itemId;
		}
	}
}

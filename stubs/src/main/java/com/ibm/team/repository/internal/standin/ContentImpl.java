/* Stand-in for the team server's stored content: content/<id> in the repository folder. */
package com.ibm.team.repository.internal.standin;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.UUID;

public class ContentImpl implements IContent, java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final UUID id;
	private final String contentType, encoding;
	private final long length;

	public ContentImpl(UUID id, String contentType, String encoding, long length) {
		this.id = id;
		this.contentType = contentType;
		this.encoding = encoding;
		this.length = length;
	}

	public UUID getContentId() {
		return id;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCharacterEncoding() {
		return encoding;
	}

	/** The form kept in property files: id|type|encoding|length. */
	public String toText() {
		return id + "|" + contentType + "|" + (encoding == null ? "" : encoding) + "|" + length;
	}

	public static ContentImpl fromText(String s) {
		String[] p = s.split("\\|", -1);
		return new ContentImpl(UUID.valueOf(p[0]), p[1], p[2].length() == 0 ? null : p[2], Long.parseLong(p[3]));
	}
}

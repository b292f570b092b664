/*
 * Feeds two byte arrays into the Eclipse compare editor. prepareInput wraps each array and its
 * display name in a CompareInputStream, then lets Differencer compute a two-way diff with no
 * common ancestor. The first array becomes the left side and the second the right. Every element
 * reports text type, and each call to getContents returns a new stream over the same array, so the
 * contents can be read more than once.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;

public class CompareRemoteEditorInput extends CompareEditorInput {
	
	private byte[] byteContents1;
	private byte[] byteContents2;
	private String name1;
	private String name2;
	
	public CompareRemoteEditorInput(byte[] byteContents1, String name1, byte[] byteContents2, String name2, CompareConfiguration configuration) {
		super(configuration);
		this.byteContents1 = byteContents1;
		this.byteContents2 = byteContents2;
		this.name1 = name1;
		this.name2 = name2;
	}

	/**
	 * The false argument asks for a two-way comparison, and the two nulls pass no extra data and
	 * no ancestor.
	 */
	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// use the compare differencer to compare
		Differencer differencer = new Differencer();
		return differencer.findDifferences(false, monitor, null, null,
				new CompareInputStream(byteContents1, name1), 
				new CompareInputStream(byteContents2, name2));
	}
	
	class CompareInputStream implements ITypedElement, IStreamContentAccessor {

		private byte[] byteContents;
		private String name;

		public CompareInputStream(byte[] byteContents, String name) {
			this.byteContents = byteContents;
			this.name = name;
		}
		public Image getImage() {
			return null;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			// Reports text type whatever the bytes hold.
			return ITypedElement.TEXT_TYPE; // assume all type == txt
		}

		/**
		 * A new stream on every call, so one read does not use up the content for the next.
		 */
		public InputStream getContents() throws CoreException {
			return new ByteArrayInputStream(byteContents);
		}
		
	}


}

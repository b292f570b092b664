/*
 * Represents one member file of a source file read from an SCM workspace, keeping the SCM file
 * item so its bytes can be fetched on demand. getContents reaches the repository through the
 * object metadata's library, component and workspace, so that library must be an
 * ScmLibraryMetadata.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.repository.client.ITeamRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ScmMemberMetadata extends MemberMetadata
{
	private IFileItem fileItem;
	
	public ScmMemberMetadata(IFileItem fileItem, Attributes attributes, ObjectMetadata objectMetadata)
	{
		// With a null item, the name and timestamps stay unset, and getContents later returns
		// null.
		if (fileItem != null)
		{
			name = fileItem.getName();
			scmTimestamp = fileItem.getFileTimestamp().getTime();
			// Only the SCM timestamp is known here, so both IBM i timestamps are set to -1.
			ibmiMetadataTimestamp = -1L;
			ibmiFileTimestamp = -1L;
			this.fileItem = fileItem;
		}
		this.objectMetadata = objectMetadata;
		setAttributes(attributes);
	}

	public IFileItem getFileItem()
	{
		return fileItem;
	}
	
	public final int origin()
	{
		return 1;
	}
	
	/**
	 * Written by the job thread and read only after join returns; it is null when retrieval fails.
	 */
	byte[] byteContents = null;
	public byte[] getContents() throws Exception
	{
		// The content is fetched in a background job; the caller waits for it to finish
		Job job = new Job("")
		{
			public IStatus run(IProgressMonitor monitor)
			{
				InputStream is = null;
				try
				{
					IFileContent fileContent = fileItem.getContent();
					ITeamRepository repository = ((ScmLibraryMetadata)getObjectMetadata().getLibraryMetadata()).getScmComponentMetadata().getScmWorkspaceMetadata().getRepository();
					is = FileSystemCore.getContentManager(repository).retrieveContentStream(fileItem, fileContent, monitor);					
		            // Copies the stream in 1024-byte chunks until read returns -1.
		            byte [] bytes = new byte[1024];
		        	int numRead = is.read(bytes);
		        	ByteArrayOutputStream buf = new ByteArrayOutputStream();
		            while (numRead != -1)
		            {
		            	buf.write(bytes, 0, numRead);
		            	numRead = is.read(bytes);
		            }
		            byteContents = buf.toByteArray();
				}
				catch (Exception e)
				{
					// Any failure, including one caused by a null file item, yields null; the job
					// still reports OK, so the caller has to check for null.
					byteContents = null;
				}
				finally
				{					
		            try
					{
		            	if (is != null)
		            		is.close();
					}
					catch (IOException e)
					{					
					}
				}
		        return Status.OK_STATUS;
			}
		};
		job.schedule();
		job.join();
		return byteContents;
	}
}

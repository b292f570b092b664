/*
 * Metadata for one object in a library, identified by name, type and subtype, holding its members
 * in insertion order. Member lookups by name ignore case and return the first match. Index lookups
 * return -1 when no member matches, and setMemberMetadata ignores indexes out of range. The kind
 * tests compare the type exactly, so case matters there, unlike in the library's lookups; the
 * source-file and save-file tests are left to FileSystemIUtil.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectMetadata extends AbstractMetadata {	
	
	protected LibraryMetadata libMetadata;
	protected List<MemberMetadata> mMetadatas;
	protected String type;
	protected String subType;
	
	public ObjectMetadata(String name, String type, String subType, LibraryMetadata libMetadata) {
		// Timestamps start at -1 with empty attributes; SaveFileMetadata overwrites both after
		// this call.
		super(name, -1L, -1L, -1L, new Attributes());
		this.libMetadata = libMetadata;
		this.type = type;
		this.subType = subType;
		mMetadatas = new ArrayList<MemberMetadata>();
	}
	
	public void addMemberMetadata(MemberMetadata mMetadata) {		
		mMetadatas.add(mMetadata);		
	}

	public void setMemberMetadata(int index, MemberMetadata mMetadata) {
		if (index >= 0 && index < getMemberMetadataCount()) {
			mMetadatas.set(index, mMetadata);
		}
	}
	
	public void clearMemberMetadatas() {
		mMetadatas.clear();
	}
	
	public Iterator<MemberMetadata> memberMetadatas() {
		return mMetadatas.iterator();
	}
	
	public int getMemberMetadataCount(){
		return mMetadatas.size();
	}
	
	public boolean hasMemberMetadatas(){
		if(getMemberMetadataCount()>0){
			return true;
		}
		else{
			return false;
		}
	}
	
	public MemberMetadata getMemberMetadata(String name) {		
		Iterator<MemberMetadata> iterator = memberMetadatas();
		while(iterator.hasNext()){
			MemberMetadata member = iterator.next();
			if(member.getName().equalsIgnoreCase(name)){
				return member;
			}			
		}		
		return null;
	}
	
	public int getMemberMetadataIndex(String name) {
		int count = getMemberMetadataCount();		
		for (int i = 0; i < count; i++) {
			MemberMetadata member = mMetadatas.get(i);
			if(member.getName().equalsIgnoreCase(name)){
				return i;
			}
		}
		return -1;
	}
	
	public boolean hasMemberMetadata(String name) {	
		if(getMemberMetadataIndex(name)>-1){
			return true;
		}
		else{
			return false;
		}
	}
	
	public LibraryMetadata getLibraryMetadata() {
		return libMetadata;
	}
	
	public void setLibraryMetadata(LibraryMetadata libMetadata) {
		this.libMetadata = libMetadata;
	}
	
	public String getType() {
		return type;
	}
	
	public String getSubType() {
		return subType;
	}
	
	public int origin() {
		return IBMI_ORIGIN;
	}
	
	public boolean isSourceFile() {
		return FileSystemIUtil.isSourceFile(type, subType);
	}
	
	public boolean isSaveFile() {
		return FileSystemIUtil.isSaveFile(type, subType);
	}
	
	
	/**
	 * The comparison is exact and case-sensitive, so "*module" does not match.
	 */
	public boolean isModule() {
		return type.equals("*MODULE"); //$NON-NLS-1$
	}
	
	public boolean isProgram() {
		return type.equals("*PGM"); //$NON-NLS-1$
	}
	
	public boolean isServiceProgram() {
		return type.equals("*SRVPGM"); //$NON-NLS-1$
	}
	
	/**
	 * Every *FILE whose subtype is not PF-SRC counts here. Example: type *FILE with subtype SAVF
	 * returns true, so save files also pass this test.
	 */
	public boolean isOtherPhysicalFile() {
		if (type.equals("*FILE") && !subType.equals("PF-SRC")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		else {
			return false;
		}
	}
	
}

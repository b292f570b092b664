/*
 * Holds a library's object metadata in insertion order and finds entries by name, type and
 * subtype, each compared ignoring case. Lookups scan the list and return the first match. Index
 * lookups return -1 when nothing matches. setObjectMetadata ignores indexes out of range, so
 * callers should take an index from getObjectMetadataIndex and check it first.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LibraryMetadata extends AbstractMetadata {
		
	protected List<ObjectMetadata> objMetadatas;
	
	public LibraryMetadata(String name) {
		// A library has no timestamps of its own, so each is -1, the same value as NO_TIMESTAMP.
		super(name, -1L, -1L, -1L, new Attributes());
		objMetadatas =  new ArrayList<ObjectMetadata>();		
	}
	
	public void addObjectMetadata(ObjectMetadata pfMetadata) {
		objMetadatas.add(pfMetadata);
	}

	/**
	 * An out-of-range index, including -1 from a failed lookup, is ignored silently rather than
	 * throwing.
	 */
	public void setObjectMetadata(int index, ObjectMetadata pfMetadata) {
		if (index >= 0 && index < objMetadatas.size()) {
			objMetadatas.set(index, pfMetadata);
		}
	}	
	
	/**
	 * Iterates the live list, so calling remove on this iterator changes the library.
	 */
	public Iterator<ObjectMetadata> objectMetadatas() {
		return objMetadatas.iterator();
	}
	
	/**
	 * Returns a new array that is empty when nothing matches. Each entry's type must be non-null
	 * for equalsIgnoreCase to be called on it.
	 */
	public ObjectMetadata[] getObjectMetadatas(String type) {
		List<ObjectMetadata> results = new ArrayList<ObjectMetadata>();
		Iterator<ObjectMetadata> iterator = objMetadatas.iterator();
		while(iterator.hasNext()){
			ObjectMetadata obj = iterator.next();
			if(obj.getType().equalsIgnoreCase(type)){
				results.add(obj);
			}
		}
		return results.toArray(new ObjectMetadata[results.size()]);
	}
	
	/**
	 * An entry is included only when both its type and its subtype match, ignoring case.
	 */
	public ObjectMetadata[] getObjectMetadatas(String type, String subType) {
		List<ObjectMetadata> results = new ArrayList<ObjectMetadata>();
		Iterator<ObjectMetadata> iterator = objMetadatas.iterator();
		while(iterator.hasNext()){
			ObjectMetadata obj = iterator.next();
			if (obj.getType().equalsIgnoreCase(type)
					&& obj.getSubType().equalsIgnoreCase(subType)) {
				results.add(obj);
			}
		}
		return results.toArray(new ObjectMetadata[results.size()]);
	}
	
	public boolean hasObjectMetadatas() {
		if (objMetadatas.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}	
	
	/**
	 * With duplicate keys, only the earliest entry is ever returned.
	 */
	public ObjectMetadata getObjectMetadata(String name, String type, String subType) {
		Iterator<ObjectMetadata> iterator = objMetadatas.iterator();
		while(iterator.hasNext()){
			ObjectMetadata obj = iterator.next();
			if(obj.getName().equalsIgnoreCase(name)
					&& obj.getType().equalsIgnoreCase(type)
					&& obj.getSubType().equalsIgnoreCase(subType)){
				return obj;
			}
		}
		return null;
	}
	
	public ObjectMetadata getObjectMetadata(String name, String type) {
		Iterator<ObjectMetadata> iterator = objMetadatas.iterator();
		while(iterator.hasNext()){
			ObjectMetadata obj = iterator.next();
			if(obj.getName().equalsIgnoreCase(name) && obj.getType().equalsIgnoreCase(type)){
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Returns the position that setObjectMetadata expects, or -1 when no entry matches.
	 */
	public int getObjectMetadataIndex(String name, String type) {
		int count = objMetadatas.size();
		for (int i = 0; i < count; i++) {
			ObjectMetadata obj = objMetadatas.get(i);
			if(obj.getName().equalsIgnoreCase(name) && obj.getType().equalsIgnoreCase(type)){
				return i;
			}
		}
		return -1;
	}	
	
	public int getObjectMetadataIndex(String name, String type, String subType) {
		int count = objMetadatas.size();
		for (int i = 0; i < count; i++) {
			ObjectMetadata obj = objMetadatas.get(i);
			if(obj.getName().equalsIgnoreCase(name)
					&& obj.getType().equalsIgnoreCase(type)
					&& obj.getSubType().equalsIgnoreCase(subType)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The entry found with type *FILE and subtype PF-SRC must be a SourceFileMetadata, or the cast
	 * throws ClassCastException. Returns null when no entry matches.
	 */
	public SourceFileMetadata getSourceFileMetadata(String sfObjName) {
		return (SourceFileMetadata)getObjectMetadata(sfObjName, "*FILE", "PF-SRC");
	}		
	
	/**
	 * Matches on isSourceFile rather than a fixed type and subtype, so the source-file test is
	 * left to FileSystemIUtil.
	 */
	public int getSourceFileMetadataIndex(String sfObjName) {
		int count = objMetadatas.size();
		for (int i = 0; i < count; i++) {
			ObjectMetadata objFile = objMetadatas.get(i);
			if (objFile.getName().equalsIgnoreCase(sfObjName) && objFile.isSourceFile()) {
				return i;
			}
		}
		return -1;
	}
	
	public boolean hasObjectMetadata(ObjectMetadata object) {
		return hasObjectMetadata(object.getName(), object.getType(), object.getSubType());
	}
	
	/**
	 * Two entries count as the same object when name, type and subtype all match ignoring case.
	 */
	public boolean hasObjectMetadata(String name, String type, String subType) {
		if(getObjectMetadataIndex(name, type, subType)>-1){
			return true;
		}
		else{
			return false;
		}
	}	
}

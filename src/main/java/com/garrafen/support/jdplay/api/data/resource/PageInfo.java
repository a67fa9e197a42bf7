/*
 * Holds paging state (page index starting at 1, page size 30, an availability flag) and passes it
 * between Android components as a Parcelable. Changes go through an Editor. The Editor copies the
 * current values, collects put calls, and writes them all back together only on commit. An Editor
 * that is dropped before commit leaves the PageInfo unchanged.
 */
package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
	
	private boolean availablePage = false;
	
	
	private int pageIndex = 1;
	private int pageSize = 30;
	
	public PageInfo() {
		super();
	}
	
	public boolean isAvailablePage() {
		return availablePage;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	
	public Editor edit(){
		return new Editor(this);
	}
	
	public class Editor{
		private int pageIndex;
		private int pageSize;
		private boolean availablePage;
		private PageInfo pageInfo;
		
		
		/**
		 * Takes a snapshot of the current values, so put calls stay pending until commit.
		 */
		private Editor(PageInfo pageInfo) {
			super();
			this.pageIndex = pageInfo.pageIndex;
			this.pageSize = pageInfo.pageSize;
			this.availablePage = pageInfo.availablePage;
			this.pageInfo = pageInfo;
		}
		
		public Editor putPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
			return this;
		}
		public Editor putPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}
		public Editor putAvailablePage(boolean availablePage) {
			this.availablePage = availablePage;
			return this;
		}
		
		/**
		 * Writes the pending values back into the same instance that edit was called on and
		 * returns it. For example, edit().putPageIndex(2).commit() changes the original object.
		 */
		public PageInfo commit(){
			pageInfo.pageIndex = pageIndex;
			pageInfo.pageSize = pageSize;
			pageInfo.availablePage = availablePage;
			return pageInfo;
		}
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in the same order that writeToParcel writes. The flag travels as an int: 1 means true,
	 * and any other value reads as false.
	 */
	private PageInfo(Parcel in){
		pageIndex = in.readInt();
		pageSize = in.readInt();
		availablePage = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pageIndex);
		dest.writeInt(pageSize);
		dest.writeInt(availablePage ? 1 : 0);
	}

	public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
		@Override
		public PageInfo createFromParcel(Parcel source) {
			return new PageInfo(source);
		}
	};
	
	
}

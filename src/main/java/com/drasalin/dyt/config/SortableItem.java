/*
 * Describes one titled list entry (id, title, summary, link, optional sort order) and orders
 * entries by sort order, falling back to id. Because compareTo delegates to compareByOrder,
 * Collections.sort and sorted collections use that same rule.
 */
package com.drasalin.dyt.config;

public class SortableItem implements Comparable {

	Integer id;
	String title;
	
	Integer sortOrder;
	
	String summary;
	String url;
	
	/**
	 * Example: orders 2 and 5 give a negative result, so the first item sorts earlier; if either
	 * order is null, ids 7 and 3 give a positive one. Mixed lists therefore compare some pairs by
	 * order and others by id.
	 */
	public int compareByOrder(SortableItem item) {
		// Items read without a sort order (the news channels) keep their order by id.
		if (this.getSortOrder() == null || item.getSortOrder() == null) {
			// In this branch both ids must be set, since compareTo is called on this item's id.
			return this.getId().compareTo(item.getId());
		}
		return this.getSortOrder().compareTo(item.getSortOrder());
	}
	
	public Integer getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public void setSummary(String summary) {
		this.summary = summary;
	}
	

	public String getTitle() {
		return title;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	

	@Override
	public int compareTo(Object another) {
		// An argument that is not a SortableItem fails the cast with ClassCastException.
		return compareByOrder((SortableItem)another);
	}
	
	public String getSummary() {
		return summary;
	}

	public String getUrl() {
		return url;
	}
}

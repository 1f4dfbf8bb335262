/*
 * One page of results: page number, size, record and page totals, and untyped page data.
 */
package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The type Search response.
 */
@Getter
@Setter
public class SearchResponse {

    private long currentPage;
    private long pageSize;
    private long totalRecords;
    private long totalPages;
    private Object currentPageData;
}

/*
 * Paged, sorted search request whose public fields start at page 0, 50 rows, descending order,
 * empty sort key and search text.
 */
package com.welrozo.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SearchRequest {

    public String action;
    /**
     * These defaults hold only through the no-args constructor; the all-args constructor
     * overwrites every field.
     */
    public Integer currentPage = 0;
    public Integer pageSize = 50;
    public String sortDirection = "desc";
    public String sortBy = "";
    public String search = "";
    public String sortDataType = "string";
    public List<String> columnNames;
    public List<AdvanceFilter> advancedFilters;


}

/*
 * Bundles a search's Filter list, Sorts list and selected column names, with Lombok accessors and
 * constructors.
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
public class SearchResultModel {

    private List<Filter> filters;
    private List<Sorts> sorts;
    private List<String> selectedColumns;
}

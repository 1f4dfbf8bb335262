/*
 * Carries a database name and a list of table names to leave out, each bound to a same-named JSON
 * key through Jackson, with Lombok-generated accessors, constructors and toString.
 */
package com.welrozo.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DatabaseInfo {

    /**
     * Database Name
     */
    @JsonProperty("dbName")
    private String dbName;

    /**
     * Table Names to be ignored.
     */
    @JsonProperty("ignoreTables")
    private List<String> ignoreTables;
}

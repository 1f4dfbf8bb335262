/*
 * Names one column to sort on and its direction, such as "asc" in the sample.
 */
package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Sorts {

    /*
    "sorts": [
        {
            "column": "name",
                "direction": "asc"
        }
    ]
     */
    private String column;
    private String direction;
}

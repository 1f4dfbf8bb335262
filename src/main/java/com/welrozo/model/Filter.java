/*
 * Describes one filter condition: a field, its data type, an operator, and three operand slots,
 * two of them single strings and one a list of strings.
 */
package com.welrozo.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Filter {

    /*
    {
        "field": "id",
            "dataType": "long",
            "operator": "EQUALS",
            "value1": "1",
            "value2": "",
            "value3": []
    }
     */
    private String field;
    private String dataType;
    private String operator;
    private String value1;
    private String value2;
    private List<String> value3;
}

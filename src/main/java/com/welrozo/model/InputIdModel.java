/*
 * Groups an asset id with long, integer and string identifier lists and a code type.
 */
package com.welrozo.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InputIdModel {

    private Long assetId;
    private List<Long> id;
    private List<Integer> intId;
    private List<String> stringId;
    private String codeType;


}

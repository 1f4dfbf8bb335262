/*
 * JSON request body for both create endpoints; only its sipTrunk list reaches the file.
 */
package com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DataModel {

    private List<SIPTrunkModel> sipTrunk;

}

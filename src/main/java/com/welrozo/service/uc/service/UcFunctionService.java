/*
 * Converts UcFunction entities into UcFunctionSearchAttribute models by copying each field one to
 * one. A fresh model is built for each entity and added to a new list in input order. Each entity
 * is read only through its getters.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.UcFunction;
import com.welrozo.service.uc.model.searchAttribute.UcFunctionSearchAttribute;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UcFunctionService {

    @Autowired
    UCService ucService;

    /**
     * Returns a list with the same size and order as the input. An empty input gives an empty
     * list. A null input list throws NullPointerException at the loop, and so does a null element
     * at its first getter call.
     */
    public List<UcFunctionSearchAttribute> entityToModel(List<UcFunction> ucFunction) {

        List<UcFunctionSearchAttribute> addValue = new ArrayList<>();
        for (UcFunction data : ucFunction) {

            UcFunctionSearchAttribute modelData = new UcFunctionSearchAttribute();

            // A field added to the entity will not reach the model unless a matching copy line is
            // added here.
            modelData.setRowid(data.getRowid());
            modelData.setSerialno(data.getSerialno());
            modelData.setRecorddate(data.getRecorddate());
            modelData.setSourcenumber(data.getSourcenumber());
            modelData.setSourcename(data.getSourcename());
            modelData.setDestinationnumber(data.getDestinationnumber());
            modelData.setDestinationname(data.getDestinationname());
            modelData.setCallduration(data.getCallduration());
            modelData.setHangupcause(data.getHangupcause());
            modelData.setUploadedfileid(data.getUploadedfileid());
            modelData.setUploadedfilemime(data.getUploadedfilemime());
            modelData.setFilename(data.getFilename());
            modelData.setFilepath(data.getFilepath());
            // The twenty generic columns are copied position for position, so col1 of the entity
            // becomes col1 of the model, and so on through col20.
            modelData.setCol1(data.getCol1());
            modelData.setCol2(data.getCol2());
            modelData.setCol3(data.getCol3());
            modelData.setCol4(data.getCol4());
            modelData.setCol5(data.getCol5());
            modelData.setCol6(data.getCol6());
            modelData.setCol7(data.getCol7());
            modelData.setCol8(data.getCol8());
            modelData.setCol9(data.getCol9());
            modelData.setCol10(data.getCol10());
            modelData.setCol11(data.getCol11());
            modelData.setCol12(data.getCol12());
            modelData.setCol13(data.getCol13());
            modelData.setCol14(data.getCol14());
            modelData.setCol15(data.getCol15());
            modelData.setCol16(data.getCol16());
            modelData.setCol17(data.getCol17());
            modelData.setCol18(data.getCol18());
            modelData.setCol19(data.getCol19());
            modelData.setCol20(data.getCol20());

            addValue.add(modelData);
        }
        return addValue;
    }
}

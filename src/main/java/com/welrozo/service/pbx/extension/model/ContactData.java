/*
 * Groups three lists of CodeValue entries (contacts, departments and zones) into one object.
 */
package com.welrozo.service.pbx.extension.model;

import com.welrozo.model.CodeValue;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ContactData {
 /**
  * Each list starts empty rather than null, so callers can add to it or iterate it without a null
  * check unless a setter replaces it with null.
  */
 private List<CodeValue> contacts = new ArrayList<>();
 private List<CodeValue> departments = new ArrayList<>();
 private List<CodeValue> zone = new ArrayList<>();

}

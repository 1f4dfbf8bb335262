/*
 * Pairs an entity name with its InputAction list; Lombok generates accessors plus empty and
 * all-field constructors.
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
public class CliCommandData {

    private String entity;
    private List<InputAction> data;
}

/*
 * Request body for the emailDetail endpoint, holding a subject, remark, file name and path, and
 * to, cc and bcc string lists. When created through the no-args constructor, those lists start
 * empty rather than null.
 */
package com.welrozo.service.pbx.emailDetail.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CustomEmailDetailModel {

    String loggedUserEmail;
    String fileName;
    String filePath;
    String subject;
    String remark;
    List<String> bcc = new ArrayList<>();
    List<String> cc = new ArrayList<>();
    List<String> to = new ArrayList<>();
}

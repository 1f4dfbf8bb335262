/*
 * Serves GET /app/v2/phone/index by returning the view name "index", which Spring MVC resolves to
 * a page; no model data is added.
 */
package com.welrozo.pages.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/app/v2/phone")
public class PhoneController {

	
	@GetMapping("/index")
    public String addBookView(){
        return "index";
    }

}

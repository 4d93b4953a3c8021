/*
 * Lets a servlet container that deploys this as a WAR start the same Spring application, with the
 * main class as its configuration source.
 */
package com.dalrara;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(CawApiSoftConApplication.class);
	}

}

/*
 * Starts the Spring Boot application with scheduling turned on, so any scheduled methods in the
 * context run on their timers.
 */
package com.dalrara;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class CawApiSoftConApplication {

	public static void main(String[] args) {
		SpringApplication.run(CawApiSoftConApplication.class, args);
	}
}

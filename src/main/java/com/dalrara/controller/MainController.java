/*
 * Exposes three plain-text HTTP endpoints: a welcome message that echoes the caller's address, a
 * connection test, and a manual send. The test and send endpoints call the service and return any
 * exception's message as text instead of raising an error.
 */
package com.dalrara.controller;

import com.dalrara.service.MainService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MainController {

    @Autowired
    HttpServletRequest req;

    @Autowired
    MainService service;

    @RequestMapping("/")
    public String index() {
        String ipAddress = "";
        // The forwarded-for header comes first so that a client behind a proxy is reported. If
        // that header is absent or empty, the socket's remote address is used instead.
        if (req != null) {
            ipAddress = req.getHeader("X-FORWARDED-FOR");
            if (ipAddress == null || "".equals(ipAddress))
                ipAddress = req.getRemoteAddr();
        }
        return String.format("Project {CAW API for HIS} build 202505131633. Welcome >> %s << ", ipAddress);
    }

    @RequestMapping("/test")
    public String test() {
        try {
            return "Test Connection >> " + service.testConnection();
        } catch (Exception e) {
            return "Test Connection Error >> " + e.getMessage();
        }
    }

    @RequestMapping("/force")
    public String force() {
        try {
            service.sendData();
            return "Force Send Data Success";
        } catch (Exception e) {
            return "Error >> " + e.getMessage();
        }
    }
}

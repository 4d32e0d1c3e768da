/*
 * Boots Spring; @SpringBootApplication scans com.quadetix.home and its subpackages for components.
 */
package com.quadetix.home;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class HomeApplication {

    public static void main(String[] args) {
        SpringApplication.run(HomeApplication.class, args);
    }
}

/*
 * Stand-in for TestFlight's ReportsCrashes annotation (a crash-reporting service, not rebuilt
 * here): it only marks the application class.
 */
package com.testflightapp.acra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
	String formKey();
}

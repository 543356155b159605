/*
 * Declares one query that maps a processing date to a set of strings.
 */
package ru.vallera.loyal.interfaces;

import java.util.Date;
import java.util.Set;

public interface ActionIntrospector {

	Set<String> getActionTriggeringCoupons(Date processingDate);

}

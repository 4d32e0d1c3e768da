/*
 * An unchecked exception with only the default constructor, so it carries no message or cause.
 */
package com.quadetix.common.exception;

public class BusinessException extends RuntimeException {
}

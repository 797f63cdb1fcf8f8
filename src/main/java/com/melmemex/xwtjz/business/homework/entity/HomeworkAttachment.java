/*
 * Serializable type with no fields or methods of its own.
 */
package com.melmemex.xwtjz.business.homework.entity;

import java.io.Serializable;

public class HomeworkAttachment implements Serializable {

}

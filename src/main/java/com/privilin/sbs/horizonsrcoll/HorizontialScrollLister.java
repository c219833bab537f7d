/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.privilin.sbs.horizonsrcoll;

public interface HorizontialScrollLister {

}

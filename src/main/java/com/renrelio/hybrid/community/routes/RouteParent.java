/*
 * Empty serializable base class extended by RouteObj; it carries no state.
 */
package com.renrelio.hybrid.community.routes;

import java.io.Serializable;

public class RouteParent implements Serializable{
}

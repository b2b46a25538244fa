/*
 * Base for ad agents; it adds nothing to BaseAgent.
 */
package com.brirator.framework.ads;

import com.brirator.framework.base.BaseAgent;

public abstract class BaseAdAgent extends BaseAgent {
}

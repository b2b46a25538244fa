/*
 * Base for pay agents; it adds nothing to BaseAgent.
 */
package com.brirator.framework.pay;

import com.brirator.framework.base.BaseAgent;

public abstract class BasePayAgent extends BaseAgent {
}

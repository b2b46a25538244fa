/*
 * Base for market agents; each must supply the pay agent it works with.
 */
package com.brirator.framework.market;

import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.pay.BasePayAgent;

public abstract class BaseMarketAgent extends BaseAgent {
    protected abstract BasePayAgent getPayAgent();
}

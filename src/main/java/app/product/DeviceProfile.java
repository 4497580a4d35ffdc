/*
 * Base profile: a product type, extra config and abstract setup hook.
 */
package app.product;

import config.ExtraConfig;

public abstract  class DeviceProfile
{
    public ProductType type;
    public ExtraConfig extra;

    public abstract void setup();
}

/*
 * Constructing it registers a ProductProfile for each code 0 to 9 in the BitmapTransformer
 * singleton's profile map, keyed by type; setup does nothing.
 */
package app.product;

import java.util.Map;

public class ProfileRegistry extends DeviceProfile
{
    public ProfileRegistry()
    {
        // The ten codes give ten distinct types, so ten entries result; Pure33, WxPlus24 and
        // Plus24 are not registered, and a second construction replaces the entries.
        DeviceProfile profile;
        // Code 6 adds the WxPlus33 profile that the BaseBleTask constructor requires.
        profile=new ProductProfile(5);
        // getInstance builds a type 0 instance on first use, and its constructor creates this map.
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(6);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(8);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(0);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(2);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(3);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(4);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(7);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(9);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
        profile=new ProductProfile(1);
        BitmapTransformer.getInstance().profiles.put(profile.type,profile);
    }

    @Override
    public void setup()
    {}

}

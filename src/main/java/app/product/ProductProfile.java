/*
 * Builds a profile whose type is chosen by an integer code; only code 5, PureWx, also gets an
 * ExtraConfig, and setup does nothing.
 */
package app.product;

import config.ExtraConfig;

public class ProductProfile extends DeviceProfile
{
    public ProductProfile(int typer)
    {
        // Codes 1 to 9 each pick one type; 0 or any other value falls to default and gives Plus42,
        // so 12 also yields Plus42.
        switch (typer)
        {
            default:
                type=ProductType.Plus42;
                break;
            case 1:
                type=ProductType.ProGuangDong50;
                break;
            case 2:
                type=ProductType.ProChongQing50;
                break;
            case 3:
                type=ProductType.Proshanxi50;
                break;
            case 4:
                type=ProductType.PureFE55AA;
                break;
            case 5:
                type=ProductType.PureWx;
                extra=new ExtraConfig();
                break;
            case 6:
                type =type= ProductType.WxPlus33;
                break;
            case 7:
                type=ProductType.Pro9F;
                break;
            case 8:
                type=ProductType.WxPlusJiangXi33;
                break;
            case 9:
                type =type= ProductType.ProShangHai33;
                break;
        }
    }

    @Override
    public void setup()
    {
    }
}

/*
 * Product variants, used as keys of the profile registry map.
 */
package app.product;

public enum ProductType
{
    PureWx,
    WxPlus33,
    WxPlusJiangXi33,
    Pure33,
    PureFE55AA,
    WxPlus24,
    Plus24,
    Plus42,
    ProChongQing50,
    ProGuangDong50,
    Proshanxi50,
    Pro9F,
    ProShangHai33
}

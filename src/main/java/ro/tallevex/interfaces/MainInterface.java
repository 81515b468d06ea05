/*
 * Callbacks the hosting screen implements so its fragments can ask it to show a list, a detail,
 * the map or the info screen, or to pop the last fragment.
 */
package ro.tallevex.interfaces;

import ro.tallevex.model.Coupon;
import ro.tallevex.model.Discount;
import ro.tallevex.model.Event;

public interface MainInterface {

	public void couponListSelected();
	
	public void couponSelected(Coupon cpn);
	
	public void discountListSelected();
	
	public void discountSelected(Discount discount);
	
	public void newsSelected();
	
	public void newSelected(Event event);
	
	public void partnersSelected();
	
	public void infoSelected();
	
	public void popLastFragment();
	
	public void mapSelected();
	
}

/*
 * Defines a two-level category tree as enum constants. Top-level constants have no parent, and
 * each child names its parent. Every constant carries a string resource for its label and one icon
 * glyph, stored as a one-character string. Glyphs are not unique, e.g. Travel4, Home11 and
 * Automobile4 share one, so the icon cannot identify a category.
 */
package unnamed;

import com.vj.moneya.R;
public enum  BillCategory {
	/**
	 * Top-level categories use the two-argument constructor, which leaves parent null.
	 */
	PersonalCare(R.string.cat_3personal, '\uf5c4'),
		/**
		 * A child may name only a parent declared above it, because enum constants referenced
		 * before their declaration are an illegal forward reference.
		 */
		PersonalCare1(R.string.cat_3_1, PersonalCare, '\uf553'),
		PersonalCar2(R.string.cat_3_2, PersonalCare, '\uf44b'),
		PersonalCar3(R.string.cat_3_3, PersonalCare, '\uf0fa'),
	Food(R.string.cat_4food, '\uf805'),
		Food1(R.string.cat_4_1, Food, '\uf7b6'),		
		Food3(R.string.cat_4_3, Food, '\uf818'),
		Food5(R.string.cat_4_5, Food, '\uf54e'),
	Shopping(R.string.cat_7shopping, '\uf07a'),
		Shopping1(R.string.cat_7_1, Shopping, '\uf290'),
		Shopping3(R.string.cat_7_3, Shopping, '\uf3cd'),
		Shopping5(R.string.cat_7_5, Shopping, '\uf291'),
		Shopping7(R.string.cat_7_7, Shopping, '\uf3a5'),
		Shopping9(R.string.cat_7_9, Shopping, '\uf4b8'),
		Shopping11(R.string.cat_7_11, Shopping, '\uf02e'),
		Shopping12(R.string.cat_7_12, Shopping, '\uf1bb'),
    Travel(R.string.cat_8travel, '\uf21c'),
    	Travel1(R.string.cat_8_1, Travel, '\uf238'),
    	Travel2(R.string.cat_8_2, Travel, '\uf55e'),
    	Travel3(R.string.cat_8_3, Travel, '\uf072'),
    	Travel4(R.string.cat_8_4, Travel, '\uf0a3'),
    	Travel5(R.string.cat_8_5, Travel, '\uf7da'),
    	Travel6(R.string.cat_8_6, Travel, '\uf1ba'),
    	Travel7(R.string.cat_8_7, Travel, '\uf1b9'),
    	Travel8(R.string.cat_8_8, Travel, '\uf594'),
	Home(R.string.cat_10home, '\uf015'),
        Home1(R.string.cat_10_1, Home, '\uf1e6'),
        Home2(R.string.cat_10_2, Home, '\uf1eb'),
        Home4(R.string.cat_10_4, Home, '\uf773'),
        Home7(R.string.cat_10_7, Home, '\uf6f1'),
        Home8(R.string.cat_10_8, Home, '\uf0eb'),
        Home9(R.string.cat_10_9, Home, '\uf236'),
        Home11(R.string.cat_10_11, Home, '\uf0a3'),
        Home12(R.string.cat_10_12, Home, '\uf53b'),
    Work(R.string.cat_11work, '\uf2c2'),
        Work1(R.string.cat_11_1, Work, '\uf51e'),
        Work2(R.string.cat_11_2, Work, '\uf555'),
        Work3(R.string.cat_11_3, Work, '\uf4d3'),
        Work5(R.string.cat_11_5, Work, '\uf044'),
        Work6(R.string.cat_11_6, Work, '\uf19c'),
    Family(R.string.cat_12family, '\uf500'),
        Family1(R.string.cat_12_1, Family, '\uf77c'),
        Family4(R.string.cat_12_4, Family, '\uf505'),
        Family5(R.string.cat_12_5, Family, '\uf0f0'),
	Entertainment(R.string.cat_5entertainment, '\uf630'),
		Entertainment1(R.string.cat_5_1, Entertainment, '\uf008'),
		Entertainment2(R.string.cat_5_2, Entertainment, '\uf79f'),
		Entertainment4(R.string.cat_5_4, Entertainment, '\uf8ff'),
		Entertainment7(R.string.cat_5_7, Entertainment, '\uf0fc'),
	Automobile(R.string.cat_6automobile, '\uf5e4'),
		Automobile2(R.string.cat_6_2, Automobile, '\uf52f'),
		Automobile3(R.string.cat_6_3, Automobile, '\uf7d9'),
		Automobile4(R.string.cat_6_4, Automobile, '\uf0a3'),
		Automobile5(R.string.cat_6_5, Automobile, '\uf3fd'),
		Automobile6(R.string.cat_6_6, Automobile, '\uf018'),
		Automobile7(R.string.cat_6_7, Automobile, '\uf540'),
	Banking(R.string.cat_9banking, '\uf66f'),
		Banking2(R.string.cat_9_2, Banking, '\uf295'),
		Banking3(R.string.cat_9_3, Banking, '\uf53d'),
        Banking4(R.string.cat_9_4, Banking, '\uf4d3'),
        Banking5(R.string.cat_9_5, Banking, '\uf555'),
	Others(R.string.cat_1others, '\uf039'),
		Others1(R.string.cat_1_1, Others, '\uf09d'), 
		Others2(R.string.cat_1_2, Others, '\uf79c'),
	/**
	 * Transfer is a top-level category with no children, which closes the constant list.
	 */
	Transfer(R.string.cat_2transfer, '\uf362');

	/**
	 * String resource id used to show the category name.
	 */
	public int labelRes;
	/**
	 * Null for top-level categories; for children it is always a top-level constant, so the tree
	 * is never deeper than two levels.
	 */
	public BillCategory parent;
	/**
	 * A single char converted to a String once, so callers can set it directly as text.
	 */
	public String icon;

	BillCategory(int labelRes, char icon) {
        this.labelRes = labelRes;
        this.parent = null;
        this.icon = String.valueOf(icon);
	}

	/**
	 * Child constructor; the parent is stored as given and is not checked here.
	 */
	BillCategory(int labelRes, BillCategory parent, char icon) {
		this.labelRes = labelRes;
		this.parent = parent;
        this.icon = String.valueOf(icon);
	}
}

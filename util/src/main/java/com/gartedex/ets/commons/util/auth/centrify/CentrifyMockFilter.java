package com.gartedex.ets.commons.util.auth.centrify;

import com.gartedex.ets.commons.util.auth.MockFilter;

public class CentrifyMockFilter extends MockFilter {
	
	/*
	 * no implementation required for this class
	 */
	
}

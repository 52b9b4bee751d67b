/*
 * Gives a random int in [0, bound) and sorts an int array descending in place, bubble style,
 * stopping once a pass makes no swap.
 */
package com.mobile.auger;

public class gameutil {

		public int getRandomInt(int index){
		return (int)(Math.random()*index);
		
	}
	public void sort(int[] p) { //从大到小排序
		int n = p.length;
		boolean xflag=false;

		for (int i = 0; i <= n-2 && xflag==false; i++) { 
		    xflag=true; 
		    for (int j = 0; j <= n-i-2; j++){ 
		      if (p[j]<p[j+1]){ 
		        swap(j,j+1,p,n); 
		        xflag=false;
		      }
		    }
		  }		
	}
		void swap(int pos1,int pos2,int[] A,int n) {
			// Out-of-range positions leave the array unchanged.
			if (pos1 < n && pos1 >= 0 && pos2 < n && pos2 >= 0) {

				int tmp = A[pos1];
				A[pos1] = A[pos2];
				A[pos2] = tmp;
			}
   }
}

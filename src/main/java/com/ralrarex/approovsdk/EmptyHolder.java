package com.ralrarex.approovsdk;

/* package */class EmptyHolder{}

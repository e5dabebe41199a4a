var v=3;

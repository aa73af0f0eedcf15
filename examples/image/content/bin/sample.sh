#!/bin/sh
echo "Sample application"
